/*
 * Lists the country codes the app can show a flag for and maps each one to a flag image name.
 * fromString turns a possibly null code into a constant, and any code it cannot match becomes
 * international.
 */
package app.bet.model

enum class CountryFlag {
    ARG,
    AUS,
    BEL,
    CAN,
    CHI,
    DEU,
    DNK,
    ESP,
    FIN,
    FRA,
    HKG,
    IND,
    IRE,
    ITA,
    JPN,
    MAC,
    MLT,
    MUS,
    NOR,
    NZL,
    RSA,
    SGP,
    SWE,
    TUR,
    UAE,
    UK,
    URY,
    USA,
    ZWE,
    international;

    companion object {
        /**
         * valueOf needs the exact constant name, so the lookup is case-sensitive. For example,
         * "UK" gives UK, but "uk" throws and the exception is caught, giving international, the
         * same result as a null name.
         */
        fun fromString(name: String?): CountryFlag =
            if (name != null) {
                try {
                    valueOf(name)
                } catch (e: Exception) {
                    international
                }
            } else {
                international
            }
    }

    /**
     * Every constant has a branch that returns a non-null literal, so the result is never null
     * even though the return type allows it.
     */
    fun imageName(): String? {
        return when (this) {
            ARG -> "flag_11"
            AUS -> "flag_14"
            BEL -> "flag_22"
            CAN -> "flag_40"
            CHI -> "flag_45"
            DEU -> "flag_83"
            DNK -> "flag_61"
            ESP -> "flag_209"
            FIN -> "flag_75"
            FRA -> "flag_76"
            HKG -> "flag_100"
            IND -> "flag_103"
            IRE -> "flag_107"
            ITA -> "flag_110"
            JPN -> "flag_112"
            MAC -> "flag_131"
            MLT -> "flag_138"
            MUS -> "flag_142"
            NOR -> "flag_166"
            NZL -> "flag_159"
            RSA -> "flag_206"
            SGP -> "flag_200"
            SWE -> "flag_215"
            TUR -> "flag_228"
            UAE -> "flag_234"
            UK -> "flag_235"
            URY -> "flag_238"
            USA -> "flag_236"
            ZWE -> "flag_249"
            international -> "flag_international"
        }
    }
}
