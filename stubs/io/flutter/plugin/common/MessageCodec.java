// Stand-in for the Flutter embedding (io.flutter): a message codec, only a type here since messages travel as objects.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
