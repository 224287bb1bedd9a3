/*
 * Serializable envelope for an API reply: an ok flag, a nullable generic result, and optional
 * error details.
 */
package io.lorsalin.client.ktor

import io.lorsalin.types.ResponseParameters
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The wire key error_code maps to errorCode; description, parameters and errorCode default to null
 * when absent.
 */
@Serializable
data class TelegramResponse<T>(
    val ok: Boolean,
    val result: T?,
    val description: String? = null,
    val parameters: ResponseParameters? = null,
    @SerialName("error_code") val errorCode: Int? = null,
)
