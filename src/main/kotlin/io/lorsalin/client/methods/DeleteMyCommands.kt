/*
 * Serializable request body with an optional scope and language code, both defaulting to null.
 */
package io.lorsalin.client.methods

import io.lorsalin.types.BotCommandScope
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class DeleteMyCommands(
    val scope: BotCommandScope? = null,
    @SerialName("language_code") val languageCode: String? = null,
)
