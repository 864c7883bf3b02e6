package com.tordetor.app.ui.jalvedor;

import app.betting.model.ResourceStatus;
import app.jalvedor.jobs.base.JobResource;

// Ordinal lookup tables backing switches over resource states.
public final class StateSwitchMaps {
  /**
   * JobResource.Status and ResourceStatus are separate enums with separate tables. Both use 2 for
   * DATA and SUCCESS, but ordinals from one enum must never index the other's table.
   */
  public static final int[] statusMap = new int[JobResource.Status.values().length];

  static {
    statusMap[JobResource.Status.LOADING.ordinal()] = 1;
    statusMap[JobResource.Status.DATA.ordinal()] = 2;
    statusMap[JobResource.Status.ERROR.ordinal()] = 3;
  }

  public static final int[] resourceStatusMap = new int[ResourceStatus.values().length];

  static {
    resourceStatusMap[ResourceStatus.LOADING.ordinal()] = 1;
    resourceStatusMap[ResourceStatus.SUCCESS.ordinal()] = 2;
    resourceStatusMap[ResourceStatus.ERROR.ordinal()] = 3;
  }
}
