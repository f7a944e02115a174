package app.util.repo

/**
 * The app-wide repository the DI module registers; nothing reads from it yet.
 */
class AppRepository
