package app.inplay.container.injector;

import com.tordetor.app.ui.sports.inplaysports.container.InPlayTab;

import app.jalvedor.store.Resource;

/** Ordinal lookup tables for switches over in-play tabs and load states. */
public final class FilterStateSwitchMap {
    /**
     * Three InPlayTab tables with the same contents, ALL to 1 and IN_PLAY to 2, one for each
     * switch that reads them.
     */
    public static final int[] $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab = new int[InPlayTab.values().length];
    public static final int[] $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab$;
    public static final int[] $SwitchMap$app$jalvedor$store$Resource$Status;
    public static final int[] $SwitchMap$app$jalvedor$store$Resource$Status$;
    public static final int[] $SwitchMap$app$jalvedor$store$Resource$Status$$;
    public static final int[] $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab$$;

    static {
        InPlayTab all = InPlayTab.ALL;
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab[all.ordinal()] = 1;
        InPlayTab inPlay = InPlayTab.IN_PLAY;
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab[inPlay.ordinal()] = 2;
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab$ = new int[InPlayTab.values().length];
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab$[all.ordinal()] = 1;
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab$[inPlay.ordinal()] = 2;
        // This Status table maps only SUCCESS (1) and ERROR (2). LOADING, NO_CONNECTION and
        // MAINTENANCE read 0, so a switch on it takes its default for them.
        $SwitchMap$app$jalvedor$store$Resource$Status = new int[Resource.Status.values().length];
        Resource.Status success = Resource.Status.SUCCESS;
        $SwitchMap$app$jalvedor$store$Resource$Status[success.ordinal()] = 1;
        Resource.Status error = Resource.Status.ERROR;
        $SwitchMap$app$jalvedor$store$Resource$Status[error.ordinal()] = 2;
        // Full five-way mapping. ERROR is 3 here but 2 in the table above, so a case number is
        // valid only against the table it was taken from.
        $SwitchMap$app$jalvedor$store$Resource$Status$ = new int[Resource.Status.values().length];
        $SwitchMap$app$jalvedor$store$Resource$Status$[success.ordinal()] = 1;
        // LOADING is first read here because the earlier table has no entry for it.
        Resource.Status loading = Resource.Status.LOADING;
        $SwitchMap$app$jalvedor$store$Resource$Status$[loading.ordinal()] = 2;
        $SwitchMap$app$jalvedor$store$Resource$Status$[error.ordinal()] = 3;
        Resource.Status noConnection = Resource.Status.NO_CONNECTION;
        $SwitchMap$app$jalvedor$store$Resource$Status$[noConnection.ordinal()] = 4;
        Resource.Status maintenance = Resource.Status.MAINTENANCE;
        $SwitchMap$app$jalvedor$store$Resource$Status$[maintenance.ordinal()] = 5;
        // Same contents as the previous table, kept separate for a different switch.
        $SwitchMap$app$jalvedor$store$Resource$Status$$ = new int[Resource.Status.values().length];
        $SwitchMap$app$jalvedor$store$Resource$Status$$[success.ordinal()] = 1;
        $SwitchMap$app$jalvedor$store$Resource$Status$$[loading.ordinal()] = 2;
        $SwitchMap$app$jalvedor$store$Resource$Status$$[error.ordinal()] = 3;
        $SwitchMap$app$jalvedor$store$Resource$Status$$[noConnection.ordinal()] = 4;
        $SwitchMap$app$jalvedor$store$Resource$Status$$[maintenance.ordinal()] = 5;
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab$$ = new int[InPlayTab.values().length];
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab$$[all.ordinal()] = 1;
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab$$[inPlay.ordinal()] = 2;
    }
}
