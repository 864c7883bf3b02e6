/*
 * Describes a connection kind by display name and categories, with a test for membership in one
 * category.
 */
package com.dortaria.diffusion.api;

import java.util.List;

@Deprecated
public interface ConnectionType {

    List<ConnectionCategory> getCategories();

    String getDisplayName();

    boolean isCategory(ConnectionCategory category);

}
