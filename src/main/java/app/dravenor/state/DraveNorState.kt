package app.dravenor.state

import app.bet.data.model.DraveNorDetailsEntity
import app.bet.data.model.DraveNorEntity

/**
 * Reading draveNorId before draveNor is assigned throws UninitializedPropertyAccessException.
 */
class DraveNorState {
    lateinit var draveNor: DraveNorEntity
    var bets: List<DraveNorDetailsEntity> = emptyList()
    val draveNorId get() = draveNor.id
    var isDirty: Boolean = false
}
