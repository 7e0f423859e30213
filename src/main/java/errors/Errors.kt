package errors

/** Fails because the application does not provide (implement) the given interface. */
fun missingProviderError(provider: Class<*>): Nothing =
    throw IllegalStateException("The application must implement ${provider.name}")

/** Fails with the message. */
fun failWith(message: String): Nothing = throw IllegalStateException(message)
