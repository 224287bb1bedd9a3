/*
 * Serializable body for the get-my-commands request, where both fields default to null and
 * languageCode goes out as language_code.
 */
package io.lorsalin.client.ktor.methods

import io.lorsalin.types.BotCommandScope
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetMyCommands(
    val scope: BotCommandScope? = null,
    @SerialName("language_code") val languageCode: String? = null
)
