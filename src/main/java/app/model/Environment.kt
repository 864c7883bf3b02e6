/*
 * Lists the backend environments, each with a numeric position, an API base URL and a websocket
 * diffusion URL, and finds one by its position.
 */
package app.model

enum class Environment(val position: Int, val apiURL: String, var diffusionURL: String) {

    PROD(0,"https://api.prod.example/api/","ws://diffusion.prod.example:8080"),
    STG(1,"https://api.stg.example/api/","ws://diffusion.stg.example:8080"),
    DEV(2,"https://api.dev.example/api/","ws://diffusion.dev.example:8080"),
    /**
     * CUSTOM starts with empty URLs, and diffusionURL is a var on a single shared constant, so any
     * change to it is seen wherever that constant is used.
     */
    CUSTOM(3,"","");

    companion object {

        /**
         * Scans the constants in declaration order and returns null when no position matches.
         */
        fun getEnvironmentByPosition(position: Int): Environment? {
            for (item in values()) {
                if (item.position == position) {
                    return item
                }
            }
            return null
        }


    }

}
