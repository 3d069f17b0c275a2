/*
 * Groups seven BannerData entries, one per named slot; a slot that is never assigned stays null.
 */
package com.renbetor.cashalot2.rest;

class Banners {
    public BannerData bonus_banner;
    public BannerData game_banner;
    public BannerData game_banner2;
    public BannerData lobby_banner;
    public BannerData lobby_banner2;
    public BannerData play_money_banner;
    public BannerData shop_banner;
}
