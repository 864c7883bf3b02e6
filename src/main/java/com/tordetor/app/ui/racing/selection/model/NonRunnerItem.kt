/*
 * Race row for a non-runner; it carries only a title and the NON_RUNNER row type.
 */
package com.tordetor.app.ui.racing.selection.model

class NonRunnerItem(
    title: String,
) : RaceItem(RaceItemType.NON_RUNNER, title)
