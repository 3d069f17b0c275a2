/*
 * Empty event that MoneyReg posts when registration succeeds; it carries no data.
 */
package com.renbetor.cashalot2.rest;

public class MoneyRegEvent {
}
