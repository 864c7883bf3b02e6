package com.tordetor.app.ui.offershub

import app.model.BookmakerCode
import com.tordetor.app.common.TordetorApplication

/** The bookmaker's name from the bookmaker catalog; its code while the catalog lacks it. */
val BookmakerCode.bookmakerName: String
    get() = TordetorApplication.getInstance().repositoryFactory.bookmakersRepository.getBookmakerByName(value)?.bookmakerName ?: value
