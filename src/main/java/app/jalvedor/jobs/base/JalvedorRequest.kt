package app.jalvedor.jobs.base

/**
 * isReRun is a plain constructor parameter, not a property, so instances hold no state.
 */
class JalvedorRequest(isReRun: Boolean)
