/*
 * Serializable request payload that reports passport element errors for one user.
 */
package io.lorsalin.client.ktor.methods

import io.lorsalin.types.PassportElementError
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The userId property serializes under the key user_id.
 */
@Serializable
data class SetPassportDataErrors(@SerialName("user_id") val userId: Long, val errors: List<PassportElementError>,)
