/*
 * Builds six int arrays indexed by enum ordinal, three for InPlayMode and three for
 * ResourceStatus, all filled once in the static block. A switch looks up a constant's slot and
 * branches on the number found, and unlisted constants read 0. The same status can get different
 * numbers in different tables, so the tables are not interchangeable.
 */
package app.inplay.container.injector;

import com.tordetor.app.ui.sports.inplaysports.container.InPlayMode;

import app.betting.model.ResourceStatus;

/** Ordinal lookup tables for switches over in-play tabs and load states. */
public final class FilterStateSwitchMap {
    /**
     * Three InPlayMode tables with the same contents, ALL to 1 and IN_PLAY to 2, one for each
     * switch that reads them.
     */
    public static final int[] $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab = new int[InPlayMode.values().length];
    public static final int[] $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab$;
    /**
     * Maps only SUCCESS to 1 and ERROR to 2; LOADING, NO_CONNECTION and MAINTENANCE read 0 here.
     */
    public static final int[] $SwitchMap$app$jalvedor$store$Resource$Status;
    /**
     * Maps five statuses 1 to 5 in the order SUCCESS, LOADING, ERROR, NO_CONNECTION, MAINTENANCE,
     * so ERROR reads 3 here but 2 in the table above.
     */
    public static final int[] $SwitchMap$app$jalvedor$store$Resource$Status$;
    /**
     * Same numbers as the previous table, held in a separate array.
     */
    public static final int[] $SwitchMap$app$jalvedor$store$Resource$Status$$;
    public static final int[] $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab$$;

    static {
        // The first InPlayMode table was created by its field initializer, which runs before this
        // block in textual order, so only its slots are set here; each later table is created with
        // new before its slots are filled.
        InPlayMode all = InPlayMode.ALL;
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab[all.ordinal()] = 1;
        InPlayMode inPlay = InPlayMode.IN_PLAY;
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab[inPlay.ordinal()] = 2;
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab$ = new int[InPlayMode.values().length];
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab$[all.ordinal()] = 1;
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab$[inPlay.ordinal()] = 2;
        $SwitchMap$app$jalvedor$store$Resource$Status = new int[ResourceStatus.values().length];
        // Constants are read once into locals and reused for later tables; success, for example,
        // indexes all three status tables.
        ResourceStatus success = ResourceStatus.SUCCESS;
        $SwitchMap$app$jalvedor$store$Resource$Status[success.ordinal()] = 1;
        ResourceStatus error = ResourceStatus.ERROR;
        $SwitchMap$app$jalvedor$store$Resource$Status[error.ordinal()] = 2;
        $SwitchMap$app$jalvedor$store$Resource$Status$ = new int[ResourceStatus.values().length];
        $SwitchMap$app$jalvedor$store$Resource$Status$[success.ordinal()] = 1;
        ResourceStatus loading = ResourceStatus.LOADING;
        $SwitchMap$app$jalvedor$store$Resource$Status$[loading.ordinal()] = 2;
        $SwitchMap$app$jalvedor$store$Resource$Status$[error.ordinal()] = 3;
        ResourceStatus noConnection = ResourceStatus.NO_CONNECTION;
        $SwitchMap$app$jalvedor$store$Resource$Status$[noConnection.ordinal()] = 4;
        ResourceStatus maintenance = ResourceStatus.MAINTENANCE;
        $SwitchMap$app$jalvedor$store$Resource$Status$[maintenance.ordinal()] = 5;
        $SwitchMap$app$jalvedor$store$Resource$Status$$ = new int[ResourceStatus.values().length];
        $SwitchMap$app$jalvedor$store$Resource$Status$$[success.ordinal()] = 1;
        $SwitchMap$app$jalvedor$store$Resource$Status$$[loading.ordinal()] = 2;
        $SwitchMap$app$jalvedor$store$Resource$Status$$[error.ordinal()] = 3;
        $SwitchMap$app$jalvedor$store$Resource$Status$$[noConnection.ordinal()] = 4;
        $SwitchMap$app$jalvedor$store$Resource$Status$$[maintenance.ordinal()] = 5;
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab$$ = new int[InPlayMode.values().length];
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab$$[all.ordinal()] = 1;
        $SwitchMap$com$tordetor$app$ui$sports$inplaysports$container$InPlayTab$$[inPlay.ordinal()] = 2;
    }
}
