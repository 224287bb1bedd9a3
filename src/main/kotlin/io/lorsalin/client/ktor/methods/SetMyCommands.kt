/*
 * Serializable request payload holding a list of bot commands, plus an optional scope and language
 * code.
 */
package io.lorsalin.client.ktor.methods

import io.lorsalin.types.BotCommand
import io.lorsalin.types.BotCommandScope
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The languageCode property serializes under the key language_code.
 */
@Serializable
data class SetMyCommands(val commands: List<BotCommand>, val scope: BotCommandScope? = null, @SerialName("language_code") val languageCode: String? = null,)
