package com.tordetor.app.ui.offershub.myoffers;

import app.core.domain.model.offers.OfferType;
import com.tordetor.app.ui.main.home.action.OfferAction;

/**
 * Two separate ordinal-to-case tables. TIP exists in both OfferAction (case 2) and OfferType (case
 * 5), but the two are different constants and never share a table.
 */
public final class MyOffersEnumMaps {
    public static final int[] $SwitchMap$com$tordetor$app$ui$main$home$action$OfferAction = new int[OfferAction.values().length];
    public static final int[] $SwitchMap$app$core$domain$model$offers$OfferType;

    static {
        $SwitchMap$com$tordetor$app$ui$main$home$action$OfferAction[OfferAction.TERMS.ordinal()] = 1;
        $SwitchMap$com$tordetor$app$ui$main$home$action$OfferAction[OfferAction.TIP.ordinal()] = 2;
        $SwitchMap$com$tordetor$app$ui$main$home$action$OfferAction[OfferAction.PLACE_BET.ordinal()] = 3;
        $SwitchMap$com$tordetor$app$ui$main$home$action$OfferAction[OfferAction.OFFER_BET.ordinal()] = 4;
        $SwitchMap$com$tordetor$app$ui$main$home$action$OfferAction[OfferAction.BOOST_BET.ordinal()] = 5;
        $SwitchMap$com$tordetor$app$ui$main$home$action$OfferAction[OfferAction.SUB_EVENT.ordinal()] = 6;
        // The table is sized from OfferType.values().length, so an OfferType added later reads as
        // 0 here.
        $SwitchMap$app$core$domain$model$offers$OfferType = new int[OfferType.values().length];
        $SwitchMap$app$core$domain$model$offers$OfferType[OfferType.BET.ordinal()] = 1;
        $SwitchMap$app$core$domain$model$offers$OfferType[OfferType.BOOST.ordinal()] = 2;
        $SwitchMap$app$core$domain$model$offers$OfferType[OfferType.PROMOTED.ordinal()] = 3;
        $SwitchMap$app$core$domain$model$offers$OfferType[OfferType.ACCA.ordinal()] = 4;
        $SwitchMap$app$core$domain$model$offers$OfferType[OfferType.TIP.ordinal()] = 5;
        $SwitchMap$app$core$domain$model$offers$OfferType[OfferType.OFFER.ordinal()] = 6;
    }
}
