/*
 * Holds one of two values, a left or a right, and is built only through the two static factories.
 * Whether an instance counts as left depends solely on having a non-null left value.
 */
package jp.co.evvofen.sigma.common;

public class Either<A, B> {
    private final A leftValue;
    private final B rightValue;

    public static <A, B> Either<A, B> left(A value) {
        return new Either<A, B>(value, null);
    }

    public static <A, B> Either<A, B> right(B value) {
        return new Either<A, B>(null, value);
    }

    private Either(A leftValue, B rightValue) {
        this.leftValue = leftValue;
        this.rightValue = rightValue;
    }

    public A left() {
        return leftValue;
    }

    public boolean isLeft() {
        return leftValue != null ? true : false;
    }

    public B right() {
        return rightValue;
    }

    /**
     * This tests the left value, not the right, so exactly one of isLeft and isRight is true for
     * any instance.
     */
    public boolean isRight() {
        return leftValue == null ? true : false;
    }

    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof Either<?, ?>)) {
            return false;
        }

        final Either<?, ?> other = (Either<?, ?>) obj;

        // A non-null left matches only an equal left. Otherwise both lefts must be null and the
        // rights must be equal or both null.
        if (leftValue != null) {
            return other.leftValue != null && leftValue.equals(other.leftValue);
        } else {
            return other.leftValue == null && (other.rightValue == rightValue ||
                    (rightValue != null && rightValue.equals(other.rightValue)));
        }
    }

}
