/*
 * Empty registration response; MoneyReg ignores it and posts a bare MoneyRegEvent.
 */
package com.renbetor.cashalot2.rest;

@SuppressWarnings("unused")
class MoneyRegRes {
}
