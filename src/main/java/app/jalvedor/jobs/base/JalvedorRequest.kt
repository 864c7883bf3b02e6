package app.jalvedor.jobs.base

/**
 * v3 is a plain constructor parameter, not a property, so instances hold no state.
 */
class JalvedorRequest(v3: Boolean)
