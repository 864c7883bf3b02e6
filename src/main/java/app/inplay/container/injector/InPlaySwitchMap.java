/*
 * Builds six int arrays indexed by enum ordinal that give constants of InPlayMode,
 * FootballFragment.FilterMode, UpdateSourceListener.UpdateSource, ApiQueryConstants.FilterEvent
 * and ViewStateType small case numbers for switches. All are filled once in the static block, and
 * unlisted constants keep 0.
 */
package app.inplay.container.injector;

import com.tordetor.app.ui.common.ViewStateType;
import com.tordetor.app.ui.common.UpdateSourceListener;
import com.tordetor.app.ui.sports.inplaysports.container.InPlayMode;

import app.model.ApiQueryConstants;

/** Ordinal lookup tables for switches used by the in-play screen. */
public final class InPlaySwitchMap {
    /**
     * Maps only IN_PLAY, to 1, so ALL reads 0 in this table.
     */
    public static final int[] $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab = new int[InPlayMode.values().length];
    public static final int[] $SwitchMap$app$inplay$container$injector$FootballFragment$FilterState;
    public static final int[] $SwitchMap$com$tordetor$app$ui$common$ScreenRefresher$Source;
    public static final int[] $SwitchMap$app$domain$model$FixturesRequest$Trigger;
    public static final int[] $SwitchMap$com$tordetor$app$ui$common$LoadStatus;
    public static final int[] $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab$;

    static {
        // inPlay is read once and reused for both InPlayMode tables, storing 1 in the first and 2
        // in the second.
        InPlayMode inPlay = InPlayMode.IN_PLAY;
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab[inPlay.ordinal()] = 1;
        // Covers NO_FILTER, NO_MARKET and ALL_FILTER as 1 to 3; the array is sized by
        // FilterMode.values().length, so every mode has a slot.
        $SwitchMap$app$inplay$container$injector$FootballFragment$FilterState = new int[FootballFragment.FilterMode.values().length];
        $SwitchMap$app$inplay$container$injector$FootballFragment$FilterState[FootballFragment.FilterMode.NO_FILTER.ordinal()] = 1;
        $SwitchMap$app$inplay$container$injector$FootballFragment$FilterState[FootballFragment.FilterMode.NO_MARKET.ordinal()] = 2;
        $SwitchMap$app$inplay$container$injector$FootballFragment$FilterState[FootballFragment.FilterMode.ALL_FILTER.ordinal()] = 3;
        // Sized and indexed by UpdateSourceListener.UpdateSource; FROM_ON_RESUME reads 1,
        // FROM_TAB_CHANGED 2 and any other source 0.
        $SwitchMap$com$tordetor$app$ui$common$ScreenRefresher$Source = new int[UpdateSourceListener.UpdateSource.values().length];
        $SwitchMap$com$tordetor$app$ui$common$ScreenRefresher$Source[UpdateSourceListener.UpdateSource.FROM_ON_RESUME.ordinal()] = 1;
        $SwitchMap$com$tordetor$app$ui$common$ScreenRefresher$Source[UpdateSourceListener.UpdateSource.FROM_TAB_CHANGED.ordinal()] = 2;
        // Gives the seven listed FilterEvent triggers 1 to 7 in the order written; for example,
        // FILTERS_RESET reads 4 and FAVOURITE_TEAM reads 7.
        $SwitchMap$app$domain$model$FixturesRequest$Trigger = new int[ApiQueryConstants.FilterEvent.values().length];
        $SwitchMap$app$domain$model$FixturesRequest$Trigger[ApiQueryConstants.FilterEvent.NONE.ordinal()] = 1;
        $SwitchMap$app$domain$model$FixturesRequest$Trigger[ApiQueryConstants.FilterEvent.DATE_SELECTED.ordinal()] = 2;
        $SwitchMap$app$domain$model$FixturesRequest$Trigger[ApiQueryConstants.FilterEvent.FAVOURITE_LEAGUE.ordinal()] = 3;
        $SwitchMap$app$domain$model$FixturesRequest$Trigger[ApiQueryConstants.FilterEvent.FILTERS_RESET.ordinal()] = 4;
        $SwitchMap$app$domain$model$FixturesRequest$Trigger[ApiQueryConstants.FilterEvent.FILTERS_SPECIAL.ordinal()] = 5;
        $SwitchMap$app$domain$model$FixturesRequest$Trigger[ApiQueryConstants.FilterEvent.TAB_CHANGED.ordinal()] = 6;
        $SwitchMap$app$domain$model$FixturesRequest$Trigger[ApiQueryConstants.FilterEvent.FAVOURITE_TEAM.ordinal()] = 7;
        // Only COMPLETED and ERROR are mapped. Every other ViewStateType reads 0 and falls to the
        // default branch.
        $SwitchMap$com$tordetor$app$ui$common$LoadStatus = new int[ViewStateType.values().length];
        $SwitchMap$com$tordetor$app$ui$common$LoadStatus[ViewStateType.COMPLETED.ordinal()] = 1;
        $SwitchMap$com$tordetor$app$ui$common$LoadStatus[ViewStateType.ERROR.ordinal()] = 2;
        // Example: a switch over InPlayMode.IN_PLAY that reads this table gets 2, while the first
        // InPlayMode table gives 1 for the same constant, so the two are not interchangeable.
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab$ = new int[InPlayMode.values().length];
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab$[InPlayMode.ALL.ordinal()] = 1;
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab$[inPlay.ordinal()] = 2;
    }
}
