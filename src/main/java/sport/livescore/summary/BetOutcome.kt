/*
 * Maps the bet-result strings in JSON to constants when Gson reads them. Each constant accepts its
 * serialized value and the listed case variants, because Gson matches names exactly, and writing
 * always emits the primary value.
 */
package sport.livescore.summary

import com.google.gson.annotations.SerializedName

enum class BetOutcome {
    @SerializedName(value = "won", alternate = ["Won","WON"]) WON,
    @SerializedName(value = "lost", alternate = ["Lost","LOST"]) LOST,
    @SerializedName(value = "placed", alternate = ["Placed","PLACED"]) PLACED,
    @SerializedName(value = "non runner", alternate = ["Non Runner","NON RUNNER","Non runner"]) NONRUNNER,
    @SerializedName(value = "dead heat", alternate = ["Dead Heat","DEAD HEAT","Dead heat"]) DEADHEAT,
    @SerializedName(value = "void", alternate = ["Void","VOID"]) VOIDBET,
    @SerializedName(value = "N/A", alternate = ["n/a"]) NOTAVAILABLE,
    @SerializedName(value = "unknown", alternate = ["Unknown","UNKNOWN"]) UNKNOWN,
    /**
     * Has no annotation, so Gson reads and writes it under its own constant name.
     */
    UNRECOGNISED
}
