package app.data.repository

import app.model.Content
import app.model.ResultState

interface ContentRepository {
    /**
     * It returns a ResultState rather than a Flow, giving one result per call.
     */
    suspend fun fetchContent(id: String): ResultState<Content>
}
