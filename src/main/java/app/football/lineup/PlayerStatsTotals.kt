/*
 * Sums a list of per-player stat records field by field into one set of totals, computed once when
 * the object is built. The constructor walks the list a single time, adds each of thirty fields
 * into a local counter, and then copies every counter into a public mutable property. The list is
 * not kept, so later changes to it or to its records do not show up here.
 */
package app.football.lineup

/**
 * Every total is a plain sum, so the order of records makes no difference. A record that appears
 * twice in the list is counted twice.
 */
class PlayerStatsTotals(playerStats: List<PlayerStats>) {
    /**
     * The properties are mutable and have no initializers, so init must assign each one. They
     * start out as the sums, but callers may overwrite them afterwards.
     */
    var accurateForwardZonePasses: Int
    var accurateKeeperThrows: Int
    var aerialWon: Int
    var attInboxGoal: Int
    var divingSaves: Int
    var duelWon: Int
    var forwardZonePasses: Int
    var fouls: Int
    var goals: Int
    var interceptions: Int
    var keeperThrows: Int
    var minutesPlayed: Int
    var passAccuracy: Int
    var saves: Int
    var successfulDistribution: Int
    var successfulFinalThirdPasses: Int
    var successfulOpenPlayPass: Int
    var totalAttackAssist: Int
    var totalClearance: Int
    var totalOffside: Int
    var totalPasses: Int
    var totalTackles: Int
    var totalShots: Int
    var possessionsLost: Int
    var shotsSavedFromInsideTheBox: Int
    var shotsSavedFromOutsideTheBox: Int
    var accuratePasses: Int
    var touches: Int
    var touchesInOppositeBox: Int
    var unsuccessfulDistribution: Int

    /**
     * Every counter starts at zero, so an empty list skips the loop and leaves all thirty
     * properties at zero.
     */
    init {
        var accurateForwardZonePasses = 0
        var accurateKeeperThrows = 0
        var aerialWon = 0
        var attInboxGoal = 0
        var divingSaves = 0
        var duelWon = 0
        var forwardZonePasses = 0
        var fouls = 0
        var goals = 0
        var interceptions = 0
        var keeperThrows = 0
        var minutesPlayed = 0
        var passAccuracy = 0
        var saves = 0
        var successfulDistribution = 0
        var successfulFinalThirdPasses = 0
        var successfulOpenPlayPass = 0
        var totalAttackAssist = 0
        var totalClearance = 0
        var totalOffside = 0
        var totalPasses = 0
        var totalTackles = 0
        var totalShots = 0
        var possessionsLost = 0
        var shotsSavedFromInsideTheBox = 0
        var shotsSavedFromOutsideTheBox = 0
        var accuratePasses = 0
        var touches = 0
        var touchesInOppositeBox = 0
        var unsuccessfulDistribution = 0

        // This is the single pass over the records, adding each field to its matching counter. Int
        // addition wraps past Int.MAX_VALUE without any error.
        for (playerStat in playerStats) {
            accurateForwardZonePasses += playerStat.accurateForwardZonePasses
            accurateKeeperThrows += playerStat.accurateKeeperThrows
            aerialWon += playerStat.aerialWon
            attInboxGoal += playerStat.attInboxGoal
            divingSaves += playerStat.divingSaves
            duelWon += playerStat.duelWon
            forwardZonePasses += playerStat.forwardZonePasses
            fouls += playerStat.fouls
            goals += playerStat.goals
            interceptions += playerStat.interceptions
            keeperThrows += playerStat.keeperThrows
            // For example, records with 90, 45 and 0 minutes give minutesPlayed 135.
            minutesPlayed += playerStat.minutesPlayed
            // passAccuracy is added like the other fields, so two records of 80 and 90 give 170.
            passAccuracy += playerStat.passAccuracy
            saves += playerStat.saves
            successfulDistribution += playerStat.successfulDistribution
            successfulFinalThirdPasses += playerStat.successfulFinalThirdPasses
            successfulOpenPlayPass += playerStat.successfulOpenPlayPass
            totalAttackAssist += playerStat.totalAttackAssist
            totalClearance += playerStat.totalClearance
            totalOffside += playerStat.totalOffside
            totalPasses += playerStat.totalPasses
            totalTackles += playerStat.totalTackles
            totalShots += playerStat.totalShots
            possessionsLost += playerStat.possessionsLost
            shotsSavedFromInsideTheBox += playerStat.shotsSavedFromInsideTheBox
            shotsSavedFromOutsideTheBox += playerStat.shotsSavedFromOutsideTheBox
            accuratePasses += playerStat.accuratePasses
            touches += playerStat.touches
            touchesInOppositeBox += playerStat.touchesInOppositeBox
            unsuccessfulDistribution += playerStat.unsuccessfulDistribution
        }

        // These copies are what definitely assign each declared property. If any line is dropped,
        // that property is left uninitialized and the class will not compile.
        this.accurateForwardZonePasses = accurateForwardZonePasses
        this.accurateKeeperThrows = accurateKeeperThrows
        this.aerialWon = aerialWon
        this.attInboxGoal = attInboxGoal
        this.divingSaves = divingSaves
        this.duelWon = duelWon
        this.forwardZonePasses = forwardZonePasses
        this.fouls = fouls
        this.goals = goals
        this.interceptions = interceptions
        this.keeperThrows = keeperThrows
        this.minutesPlayed = minutesPlayed
        this.passAccuracy = passAccuracy
        this.saves = saves
        this.successfulDistribution = successfulDistribution
        this.successfulFinalThirdPasses = successfulFinalThirdPasses
        this.successfulOpenPlayPass = successfulOpenPlayPass
        this.totalAttackAssist = totalAttackAssist
        this.totalClearance = totalClearance
        this.totalOffside = totalOffside
        this.totalPasses = totalPasses
        this.totalTackles = totalTackles
        this.totalShots = totalShots
        this.possessionsLost = possessionsLost
        this.shotsSavedFromInsideTheBox = shotsSavedFromInsideTheBox
        this.shotsSavedFromOutsideTheBox = shotsSavedFromOutsideTheBox
        this.accuratePasses = accuratePasses
        this.touches = touches
        this.touchesInOppositeBox = touchesInOppositeBox
        this.unsuccessfulDistribution = unsuccessfulDistribution
    }
}
