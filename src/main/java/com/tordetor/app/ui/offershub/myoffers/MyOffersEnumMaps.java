package com.tordetor.app.ui.offershub.myoffers;

import app.banner.BetKind;
import com.tordetor.app.ui.main.home.banner.BannerType;

/**
 * Two separate ordinal-to-case tables. TIP exists in both BannerType (case 2) and BetKind (case
 * 5), but the two are different constants and never share a table.
 */
public final class MyOffersEnumMaps {
    public static final int[] $SwitchMap$com$tordetor$app$ui$main$home$banner$BannerType = new int[BannerType.values().length];
    public static final int[] $SwitchMap$app$banner$BetKind;

    static {
        $SwitchMap$com$tordetor$app$ui$main$home$banner$BannerType[BannerType.TERMS.ordinal()] = 1;
        $SwitchMap$com$tordetor$app$ui$main$home$banner$BannerType[BannerType.TIP.ordinal()] = 2;
        $SwitchMap$com$tordetor$app$ui$main$home$banner$BannerType[BannerType.PLACE_BET.ordinal()] = 3;
        $SwitchMap$com$tordetor$app$ui$main$home$banner$BannerType[BannerType.OFFER_BET.ordinal()] = 4;
        $SwitchMap$com$tordetor$app$ui$main$home$banner$BannerType[BannerType.BOOST_BET.ordinal()] = 5;
        $SwitchMap$com$tordetor$app$ui$main$home$banner$BannerType[BannerType.SUB_EVENT.ordinal()] = 6;
        // The table is sized from BetKind.values().length, so an BetKind added later reads as
        // 0 here.
        $SwitchMap$app$banner$BetKind = new int[BetKind.values().length];
        $SwitchMap$app$banner$BetKind[BetKind.BET.ordinal()] = 1;
        $SwitchMap$app$banner$BetKind[BetKind.BOOST.ordinal()] = 2;
        $SwitchMap$app$banner$BetKind[BetKind.PROMOTED.ordinal()] = 3;
        $SwitchMap$app$banner$BetKind[BetKind.ACCA.ordinal()] = 4;
        $SwitchMap$app$banner$BetKind[BetKind.TIP.ordinal()] = 5;
        $SwitchMap$app$banner$BetKind[BetKind.OFFER.ordinal()] = 6;
    }
}
