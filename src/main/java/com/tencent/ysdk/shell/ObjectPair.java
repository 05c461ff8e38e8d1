/*
 * Immutable pair of two objects with null-safe equality and hashing.
 */
package com.tencent.ysdk.shell;

import java.util.Objects;

public class ObjectPair {
    public final Object first;
    public final Object second;

    public ObjectPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public static ObjectPair of(Object left, Object right) {
        return new ObjectPair(left, right);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ObjectPair)) {
            return false;
        }
        ObjectPair another = (ObjectPair) obj;
        // Objects.equals treats two nulls as equal.
        return Objects.equals(another.first, this.first)
                && Objects.equals(another.second, this.second);
    }

    public int hashCode() {
        // XOR of the element hashes, with null counting as 0. Equal pairs hash alike, and (a, b)
        // and (b, a) always share a hash.
        return (this.first == null ? 0 : this.first.hashCode())
                ^ (this.second == null ? 0 : this.second.hashCode());
    }

    public String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
