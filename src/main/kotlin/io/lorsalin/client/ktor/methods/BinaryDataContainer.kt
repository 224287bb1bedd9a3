package io.lorsalin.client.ktor.methods

import io.ktor.http.content.PartData

/** A request that is sent as a multipart form, so that it can carry file bytes. */
interface BinaryDataContainer {
    fun asFormData(): List<PartData>
}
