package app.login.social

/**
 * The social sign-in services; the name is sent to the backend as the request's socialPlatform.
 */
enum class SocialPlatform {
    Google,
    Facebook
}
