package io.lorsalin.client.ktor.methods

import io.lorsalin.types.LocalInputFile
import io.lorsalin.types.json
import io.ktor.client.request.forms.formData
import io.ktor.http.content.PartData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString

/**
 * Use this method to specify a URL and receive incoming updates via an outgoing webhook.
 *
 * @property url HTTPS URL to send updates to. Use an empty string to remove webhook integration
 * @property certificate Upload your public key certificate so that the root certificate in use can be checked.
 * @property ipAddress The fixed IP address which will be used to send webhook requests instead of the IP address resolved through DNS
 * @property maxConnections The maximum allowed number of simultaneous HTTPS connections to the webhook for update delivery.
 * @property allowedUpdates A JSON-serialized list of the update types you want your bot to receive.
 * @property dropPendingUpdates Pass _True_ to drop all pending updates
 */
@Serializable
public data class SetWebhook(
  public val url: String,
  public val certificate: LocalInputFile? = null,
  @SerialName("ip_address")
  public val ipAddress: String? = null,
  @SerialName("max_connections")
  public val maxConnections: Int? = null,
  @SerialName("allowed_updates")
  public val allowedUpdates: List<String>? = null,
  @SerialName("drop_pending_updates")
  public val dropPendingUpdates: Boolean? = null,
) : BinaryDataContainer {
  /**
   * Builds the multipart form. url always gets a part, and each optional field gets one only when
   * it is non-null.
   */
  public override fun asFormData(): List<PartData> = formData {
    // An empty url is still appended, since the empty string is what removes the webhook.
    append("url", url)
    append("certificate", certificate)
    // Strings and numbers are sent as they are, other non-null values as JSON
    when(val value: Any? = ipAddress) {
      is String -> {
        append("ip_address", value)
      }
      is Number -> {
        append("ip_address", value)
      }
      // A null field adds no part, so the form omits it instead of carrying the text null.
      null -> null
      else -> {
        append("ip_address", json.encodeToString<String>(value as String))
      }
    }
    when(val value: Any? = maxConnections) {
      is String -> {
        append("max_connections", value)
      }
      is Number -> {
        // An Int is a Number, so maxConnections is sent as plain decimal text, e.g. 40 becomes
        // "40".
        append("max_connections", value)
      }
      null -> null
      else -> {
        append("max_connections", json.encodeToString<Int>(value as Int))
      }
    }
    when(val value: Any? = allowedUpdates) {
      is String -> {
        append("allowed_updates", value)
      }
      is Number -> {
        append("allowed_updates", value)
      }
      null -> null
      else -> {
        // The list is sent as a JSON array, e.g. listOf("message") becomes ["message"].
        append("allowed_updates", json.encodeToString<List<String>>(value as List<String>))
      }
    }
    when(val value: Any? = dropPendingUpdates) {
      is String -> {
        append("drop_pending_updates", value)
      }
      is Number -> {
        append("drop_pending_updates", value)
      }
      null -> null
      else -> {
        // A Boolean is sent as a JSON literal, so true becomes "true".
        append("drop_pending_updates", json.encodeToString<Boolean>(value as Boolean))
      }
    }
  }

  public companion object
}
