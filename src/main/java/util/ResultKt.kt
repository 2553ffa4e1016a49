package util

/**
 * Creates an instance of the [Result.Failure] marker class.
 */
public fun createFailure(exception: Throwable): Any =
    Result.Failure(exception)

public fun Any?.throwOnFailure() {
    // Rethrows the exception wrapped by createFailure; any other value passes through.
    if (this is Result.Failure) throw exception
}
