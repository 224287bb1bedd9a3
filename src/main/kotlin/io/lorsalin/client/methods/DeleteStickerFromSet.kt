/*
 * Serializable request body whose only field is a single sticker string.
 */
package io.lorsalin.client.methods

import kotlinx.serialization.Serializable

@Serializable
internal data class DeleteStickerFromSet(
    val sticker: String,
)
