// Stand-in for the Flutter embedding (io.flutter): the standard codec (lists, maps, strings, numbers, bytes) passed as objects.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
}
