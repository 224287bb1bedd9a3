/*
 * Applies a nullable timeout as the request limit in a Ktor request's HttpTimeout settings.
 */
package io.lorsalin.client.ktor

import io.ktor.client.plugins.HttpTimeout.HttpTimeoutCapabilityConfiguration

internal class RequestTimeoutConfig(
    private val timeout: Int?,
) : (HttpTimeoutCapabilityConfiguration) -> Unit {
    // timeout is given in seconds
    override fun invoke(timeoutConfig: HttpTimeoutCapabilityConfiguration) {
        // Throws if timeout is null; a timeout of 30 becomes 30000 ms.
        timeoutConfig.requestTimeoutMillis = timeout!!.toLong() * 1000
    }
}
