/*
 * Configures Ktor's HttpRequestRetry plugin to retry only 429 responses, at most three times, with
 * fixed waits.
 */
package io.lorsalin.client.ktor

import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.request.HttpRequest
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpStatusCode

internal object RetryConfigBlock : (HttpRequestRetry.Configuration) -> Unit {
    override fun invoke(retryConfig: HttpRequestRetry.Configuration) {
        // Waits 1000 ms between tries with no random jitter, unless a Retry-After header gives the
        // delay.
        retryConfig.constantDelay(1000, 0, true)
        // only rate-limited responses are retried
        retryConfig.retryIf(maxRetries = 3) { _: HttpRequest, response: HttpResponse ->
            response.status == HttpStatusCode.TooManyRequests
        }
    }
}
