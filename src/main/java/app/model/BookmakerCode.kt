package app.model

/**
 * Bookmakers by the code the API sends; value is that code.
 */
enum class BookmakerCode(val value: String) {
    B3("B3"),
    BF("BF"),
    BK("BK"),
    BW("BW"),
    BY("BY"),
    CE("CE"),
    FB("FB"),
    LD("LD"),
    MB("MB"),
    MR("MR"),
    PP("PP"),
    SB("SB"),
    SK("SK"),
    SP("SP"),
    SX("SX"),
    VC("VC"),
    WA("WA"),
    WH("WH"),
    WR("WR"),
    UNRECOGNISED("UNRECOGNISED");

    companion object {
        /**
         * The bookmaker with this code; a null or unknown code gives UNRECOGNISED.
         */
        fun getBookieCode(code: String?): BookmakerCode = values().firstOrNull { it.value == code } ?: UNRECOGNISED
    }
}
