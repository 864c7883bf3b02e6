/*
 * Contract to check, confirm and reset age verification and read a nullable StakeSize.
 */
package app.domain.contract

interface AgeVerifier {
    suspend fun isAgeVerified(): Boolean

    suspend fun getAgeGroup(): StakeSize?

    suspend fun verifyAge(confirmed: Boolean): Boolean

    suspend fun resetAgeCheck()
}
