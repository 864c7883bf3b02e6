package com.tordetor.app.ui.racing.content;

/** A race row that opens the race's details under its title and subtitle. */
public interface Titled {
    String getTitle();

    String getSubtitle();
}
