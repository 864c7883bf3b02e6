/*
 * Wraps the list of match summaries returned together as one response.
 */
package app.data.matchstats

class MatchesResponse(val matches: List<MatchSummary>)
