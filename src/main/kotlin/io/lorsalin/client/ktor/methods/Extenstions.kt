package io.lorsalin.client.ktor.methods

import io.lorsalin.client.ktor.utils.asInput
import io.lorsalin.types.InputFile
import io.lorsalin.types.InputMedia
import io.lorsalin.types.LocalInputFile
import io.lorsalin.types.RemoteInputFile
import io.lorsalin.types.json
import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import kotlinx.serialization.encodeToString

private fun FormBuilder.append(file: LocalInputFile) {
    val headers = HeadersBuilder().apply {
        append(HttpHeaders.ContentDisposition, "filename=${file.fileName}")
    }.build()
    appendInput(file.fileName, headers = headers) { file.sourceProvider().asInput() }
}

fun FormBuilder.append(key: String, media: InputMedia?) {
    media?.media?.let { file ->
        if (file is LocalInputFile) append(file)
    }
    append<InputMedia>(key, media)
}

fun FormBuilder.append(key: String, media: List<InputMedia>?) {
    // Only local files become parts; remote media travel inside the JSON alone.
    media?.mapNotNull { it.media as? LocalInputFile }?.forEach { append(it) }
    append<List<InputMedia>>(key, media)
}

fun FormBuilder.append(key: String, file: InputFile?) {
    when(file) {
        is LocalInputFile -> {
            append(file)
            append(key, "attach://${file.fileName}")
        }
        is RemoteInputFile -> append(key, file.fileId)
        null -> {}
    }
}

// Strings and numbers go in as they are, anything else as JSON; null is skipped.
inline fun <reified T> FormBuilder.append(key: String, value: T?) {
    when (value) {
        is String -> append(key, value)
        is Number -> append(key, value)
        null -> {}
        else -> append(key, json.encodeToString(value))
    }
}
