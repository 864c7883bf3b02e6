package com.tordetor.app.ui.racing.content;

import java.util.List;

/** A row of the racing lists: its id, its content type and the rows it expands to. */
public interface RacingItem {
    long getId();

    RacingContentType getContentType();

    List<RacingItem> getChildren();
}
