/*
 * Gives every app section, sport or not, a fixed integer id starting at 50001, and converts
 * between these ids and other ways of naming a sport. Category objects and BetFilterParams both go
 * through one private lookup that keys mainly on the category group id. Navigation destinations,
 * together with a sport name, go through a separate lookup that compares the name against menu
 * titles. getCompositeFromStaticId works in the other direction, from an id back to a sport id and
 * group id pair. Forward lookups that find nothing return -1, and the reverse lookup returns null.
 */
package app.bet.model

import app.market.type.RacingCategory
import app.categories.Category
import com.tordetor.app.R
import com.tordetor.app.utils.common.AndroidResourceProvider

/**
 * The ids run consecutively from 50001 to 50028 in declaration order. Every lookup below compares
 * against these ids rather than ordinals or names, so changing an id changes what callers receive.
 */
enum class SportSection(val id: Int) {
    HOME(50001),
    TIPS_AND_TRENDS(50002),
    MY_BETS(50003),
    JALVEDOR(50004),
    INBOX(50005),
    LOGIN(50006),
    LOGOUT(50007),
    SETTINGS(50008),
    FOOTBALL(50009),
    HORSE_RACING(50010),
    GREYHOUNDS(50011),
    GOLF(50012),
    TENNIS(50013),
    BOXING(50014),
    TV(50015),
    POLITICS(50016),
    CYCLING(50017),
    MOTORSPORT(50018),
    DARTS(50019),
    CRICKET(50020),
    RUGBY_LEAGUE(50021),
    RUGBY_UNION(50022),
    UFC_MMA(50023),
    AMERICAN_FOOTBALL(50024),
    BASEBALL(50025),
    BASKETBALL(50026),
    SNOOKER(50027),
    SPECIAL(50028);

    companion object {

        /**
         * Passes the category's id and group id to the private lookup. The result is -1 when the
         * group is not one of the listed sports.
         */
        fun getStaticIdFromCategory(category: Category): Int {
            return getStaticIdFromCategory(category.id, category.groupId)
        }

        /**
         * Maps a navigation destination to a section id, using sportName only for the shared
         * racing and other-sports destinations. It returns -1 for an unlisted destination and for
         * a name that matches no branch. The home, football and boxing destinations ignore
         * sportName entirely, and this method never produces the GOLF or UFC_MMA ids.
         */
        fun getStaticIdFromDestination(destinationId: Int, sportName: String, resourceUtils: AndroidResourceProvider): Int {
            // MenuTitles is built from the resource provider on every call. The comparisons below
            // use ==, so sportName must equal a title string exactly, including case.
            val menuTitles = MenuTitles(resourceUtils)
            var sportId = -1
            when (destinationId) {
                R.id.home_fragment -> sportId = HOME.id
                R.id.racing_container_fragment -> {
                    // Racing is told apart by comparing sportName with the RacingCategory constant
                    // names, not with menu titles. Any other name leaves sportId at -1.
                    if (sportName == RacingCategory.HORSERACING.name) sportId = HORSE_RACING.id else if (sportName == RacingCategory.GREYHOUNDS.name) sportId = GREYHOUNDS.id
                }
                R.id.football_container_fragment -> sportId = FOOTBALL.id
                R.id.boxing_fragment -> sportId = BOXING.id
                R.id.other_sports_coupon_fragment -> {
                    // Titles are checked in the order written and the first equal one decides. If
                    // no title matches, sportId stays at its initial -1.
                    if (sportName == menuTitles.tennis) {
                        sportId = TENNIS.id
                    } else if (sportName == menuTitles.tv) {
                        sportId = TV.id
                    } else if (sportName == menuTitles.politics) {
                        sportId = POLITICS.id
                    } else if (sportName == menuTitles.cycling) {
                        sportId = CYCLING.id
                    } else if (sportName == menuTitles.motorsport) {
                        sportId = MOTORSPORT.id
                    } else if (sportName == menuTitles.darts) {
                        sportId = DARTS.id
                    } else if (sportName == menuTitles.cricket) {
                        sportId = CRICKET.id
                    } else if (sportName == menuTitles.rugbyLeague) {
                        sportId = RUGBY_LEAGUE.id
                    } else if (sportName == menuTitles.rugbyUnion) {
                        sportId = RUGBY_UNION.id
                    } else if (sportName == menuTitles.americanFootball) {
                        sportId = AMERICAN_FOOTBALL.id
                    } else if (sportName == menuTitles.baseball) {
                        sportId = BASEBALL.id
                    } else if (sportName == menuTitles.basketball) {
                        sportId = BASKETBALL.id
                    } else if (sportName == menuTitles.snooker) {
                        sportId = SNOOKER.id
                    } else if (sportName == menuTitles.special) {
                        sportId = SPECIAL.id
                    }
                }
                else -> sportId = -1
            }
            // Callers get -1 as the "no section" value, never null.
            return sportId
        }

        /**
         * Runs the same lookup as the Category overload, reading categoryId and categoryGroupId
         * from the filter parameters.
         */
        fun getStaticIdFromCategory(category: BetFilterParams): Int {
            return getStaticIdFromCategory(category.categoryId, category.categoryGroupId)
        }

        /**
         * Turns a section id into BetFilterParams holding the matching app.model.Sport id and
         * app.model.CategoryGroup group id. Only the sport sections, FOOTBALL through SPECIAL,
         * have an entry. HOME through SETTINGS and any unknown id, including -1, give null. For
         * example, 50009 (FOOTBALL.id) gives params built from Sport.FOOTBALL.id and
         * CategoryGroup.FOOTBALL.groupId.
         */
        fun getCompositeFromStaticId(i: Int): BetFilterParams? {
            return when (i) {
                FOOTBALL.id -> BetFilterParams(
                    app.model.Sport.FOOTBALL.id,
                    app.model.CategoryGroup.FOOTBALL.groupId
                )
                HORSE_RACING.id -> BetFilterParams(
                    app.model.Sport.HORSE_RACING.id,
                    app.model.CategoryGroup.HORSE_RACING.groupId
                )
                GREYHOUNDS.id -> BetFilterParams(
                    app.model.Sport.GREYHOUNDS.id,
                    app.model.CategoryGroup.GREYHOUNDS.groupId
                )
                GOLF.id -> BetFilterParams(
                    app.model.Sport.GOLF.id,
                    app.model.CategoryGroup.GOLF.groupId
                )
                TENNIS.id -> BetFilterParams(
                    app.model.Sport.TENNIS.id,
                    app.model.CategoryGroup.TENNIS.groupId
                )
                BOXING.id -> BetFilterParams(
                    app.model.Sport.BOXING.id,
                    app.model.CategoryGroup.BOXING.groupId
                )
                TV.id -> BetFilterParams(
                    app.model.Sport.TV.id,
                    app.model.CategoryGroup.TV.groupId
                )
                POLITICS.id -> BetFilterParams(
                    app.model.Sport.POLITICS.id,
                    app.model.CategoryGroup.POLITICS.groupId
                )
                CYCLING.id -> BetFilterParams(
                    app.model.Sport.CYCLING.id,
                    app.model.CategoryGroup.CYCLING.groupId
                )
                MOTORSPORT.id -> BetFilterParams(
                    app.model.Sport.MOTORSPORT.id,
                    app.model.CategoryGroup.MOTORSPORT.groupId
                )
                DARTS.id -> BetFilterParams(
                    app.model.Sport.DARTS.id,
                    app.model.CategoryGroup.DARTS.groupId
                )
                CRICKET.id -> BetFilterParams(
                    app.model.Sport.CRICKET.id,
                    app.model.CategoryGroup.CRICKET.groupId
                )
                RUGBY_LEAGUE.id -> BetFilterParams(
                    app.model.Sport.RUGBY_LEAGUE.id,
                    app.model.CategoryGroup.RUGBY_LEAGUE.groupId
                )
                RUGBY_UNION.id -> BetFilterParams(
                    app.model.Sport.RUGBY_UNION.id,
                    app.model.CategoryGroup.RUGBY_UNION.groupId
                )
                UFC_MMA.id -> BetFilterParams(
                    app.model.Sport.UFC_MMA.id,
                    app.model.CategoryGroup.UFC_MMA.groupId
                )
                AMERICAN_FOOTBALL.id -> BetFilterParams(
                    app.model.Sport.AMERICAN_FOOTBALL.id,
                    app.model.CategoryGroup.AMERICAN_FOOTBALL.groupId
                )
                BASEBALL.id -> BetFilterParams(
                    app.model.Sport.BASEBALL.id,
                    app.model.CategoryGroup.BASEBALL.groupId
                )
                BASKETBALL.id -> BetFilterParams(
                    app.model.Sport.BASKETBALL.id,
                    app.model.CategoryGroup.BASKETBALL.groupId
                )
                SNOOKER.id -> BetFilterParams(
                    app.model.Sport.SNOOKER.id,
                    app.model.CategoryGroup.SNOOKER.groupId
                )
                SPECIAL.id -> BetFilterParams(
                    app.model.Sport.SPECIAL.id,
                    app.model.CategoryGroup.SPECIAL.groupId
                )
                else -> null
            }
        }

        /**
         * Decides by group id, testing the groups in the order written and stopping at the first
         * match. categoryId matters only in the shared boxing and UFC/MMA branch. The result
         * starts at -1, so a group id outside the list falls through unchanged.
         */
        private fun getStaticIdFromCategory(categoryId: Long, categoryGroupId: Long): Int {
            var sportStaticId = -1

            if (categoryGroupId == app.model.CategoryGroup.HORSE_RACING.groupId) {
                sportStaticId = HORSE_RACING.id
            } else if (categoryGroupId == app.model.CategoryGroup.GREYHOUNDS.groupId) {
                sportStaticId = GREYHOUNDS.id
            } else if (categoryGroupId == app.model.CategoryGroup.BOXING.groupId ||
                categoryGroupId == app.model.CategoryGroup.UFC_MMA.groupId) {
                // Both the boxing and the UFC/MMA group ids lead here, and the category id then
                // picks the section. With categoryId equal to Sport.BOXING.id the result is
                // BOXING.id (50014), even when the group is UFC/MMA's. A category id that matches
                // neither sport keeps -1.
                sportStaticId = if (categoryId == app.model.Sport.BOXING.id) {
                    BOXING.id
                } else if (categoryId == app.model.Sport.UFC_MMA.id) {
                    UFC_MMA.id
                } else {
                    sportStaticId
                }
            } else if (categoryGroupId == app.model.CategoryGroup.GOLF.groupId) {
                sportStaticId = GOLF.id
            } else if (categoryGroupId == app.model.CategoryGroup.FOOTBALL.groupId) {
                sportStaticId = FOOTBALL.id
            } else if (categoryGroupId == app.model.CategoryGroup.TENNIS.groupId) {
                sportStaticId = TENNIS.id
            } else if (categoryGroupId == app.model.CategoryGroup.TV.groupId) {
                sportStaticId = TV.id

            } else if (categoryGroupId == app.model.CategoryGroup.POLITICS.groupId) {
                sportStaticId = POLITICS.id

            } else if (categoryGroupId == app.model.CategoryGroup.CYCLING.groupId) {
                sportStaticId = CYCLING.id

            } else if (categoryGroupId == app.model.CategoryGroup.MOTORSPORT.groupId) {
                sportStaticId = MOTORSPORT.id

            } else if (categoryGroupId == app.model.CategoryGroup.DARTS.groupId) {
                sportStaticId = DARTS.id
            } else if (categoryGroupId == app.model.CategoryGroup.CRICKET.groupId) {
                sportStaticId = CRICKET.id
            } else if (categoryGroupId == app.model.CategoryGroup.RUGBY_LEAGUE.groupId) {
                sportStaticId = RUGBY_LEAGUE.id
            } else if (categoryGroupId == app.model.CategoryGroup.RUGBY_UNION.groupId) {
                sportStaticId = RUGBY_UNION.id
            } else if (categoryGroupId == app.model.CategoryGroup.AMERICAN_FOOTBALL.groupId) {
                sportStaticId = AMERICAN_FOOTBALL.id
            } else if (categoryGroupId == app.model.CategoryGroup.BASEBALL.groupId) {
                sportStaticId = BASEBALL.id
            } else if (categoryGroupId == app.model.CategoryGroup.BASKETBALL.groupId) {
                sportStaticId = BASKETBALL.id
            } else if (categoryGroupId == app.model.CategoryGroup.SNOOKER.groupId) {
                sportStaticId = SNOOKER.id
            } else if (categoryGroupId == app.model.CategoryGroup.SPECIAL.groupId) {
                sportStaticId = SPECIAL.id
            }

            // -1 is returned as it is when nothing matched, and passing it to
            // getCompositeFromStaticId gives null.
            return sportStaticId
        }
    }
}
