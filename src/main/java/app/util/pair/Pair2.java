/*
 * Immutable pair of two nullable values with value-based equality: two pairs are equal when both
 * components are equal, with null matching only null.
 */
package app.util.pair;

/** 两个值的数据模型*/
public final class Pair2<A, B> {
    public final A a;
    public final B b;

    public Pair2(A a, B b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        // Requires the exact Pair2 class; the type arguments are not checked, only the component
        // values.
        if (o == null || Pair2.class != o.getClass()) {
            return false;
        }

        Pair2 pair2 = (Pair2) o;

        if (a == null) {
            if (pair2.a != null) {
                return false;
            }
        } else if (!a.equals(pair2.a)) {
            return false;
        }

        if (b == null) {
            if (pair2.b != null) {
                return false;
            }
        } else if (!b.equals(pair2.b)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {

        // A null component counts as 0. Example: a hashes to 1 and b to 2, so the result is (1 +
        // 31) * 31 + 2 = 994, and two nulls give 961.
        int hashCode = 31;
        int aCode = (a == null) ? 0 : a.hashCode();
        hashCode = (aCode + hashCode) * 31;
        int bCode = (b == null) ? 0 : b.hashCode();
        hashCode = hashCode + bCode;
        return hashCode;
    }
}
