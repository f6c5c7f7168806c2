/*
 * Adapts thirty MaterialDynamicColors static methods to java.util.function.Function. The
 * constructor fixes a colors instance and a case index, and each apply call passes that instance
 * with its input to the method the index selects. One instance always maps a scheme through the
 * same method, so a caller can hold several instances with different indices as interchangeable
 * functions.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

/**
 * Raw Function type: input and output are Object, so no type check happens until apply casts the
 * input.
 */
public final class DynamicColorFunction implements Function {
    public final MaterialDynamicColors colors;
    /**
     * Fixed at construction; indices 0 to 28 select their own case, and every other value selects
     * the default method.
     */
    public final int caseIndex;

    @Override
    public final Object apply(Object obj) {
        // The input must be a DynamicScheme or the cast throws ClassCastException. The method's
        // result is returned as is, without any conversion.
        switch (this.caseIndex) {
            case 0:
                return MaterialDynamicColors.IljO(this.colors, (DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.lOl(this.colors, (DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.lOlj(this.colors, (DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.Illj(this.colors, (DynamicScheme) obj);
            case 4:
                return MaterialDynamicColors.lOOI(this.colors, (DynamicScheme) obj);
            case 5:
                return MaterialDynamicColors.lIOj(this.colors, (DynamicScheme) obj);
            case 6:
                return MaterialDynamicColors.jOl(this.colors, (DynamicScheme) obj);
            case 7:
                return MaterialDynamicColors.Ol(this.colors, (DynamicScheme) obj);
            case 8:
                return MaterialDynamicColors.lOOl(this.colors, (DynamicScheme) obj);
            case 9:
                return MaterialDynamicColors.OOO(this.colors, (DynamicScheme) obj);
            case 10:
                return MaterialDynamicColors.lIlO(this.colors, (DynamicScheme) obj);
            case 11:
                return MaterialDynamicColors.lOI(this.colors, (DynamicScheme) obj);
            case 12:
                return MaterialDynamicColors.ljO(this.colors, (DynamicScheme) obj);
            case 13:
                return MaterialDynamicColors.Olj(this.colors, (DynamicScheme) obj);
            case 14:
                return MaterialDynamicColors.IljI(this.colors, (DynamicScheme) obj);
            case 15:
                return MaterialDynamicColors.ljIl(this.colors, (DynamicScheme) obj);
            case 16:
                return MaterialDynamicColors.llII(this.colors, (DynamicScheme) obj);
            case 17:
                return MaterialDynamicColors.ljl(this.colors, (DynamicScheme) obj);
            case 18:
                return MaterialDynamicColors.lOlI(this.colors, (DynamicScheme) obj);
            case 19:
                return MaterialDynamicColors.IOl(this.colors, (DynamicScheme) obj);
            case 20:
                return MaterialDynamicColors.Oj(this.colors, (DynamicScheme) obj);
            case 21:
                return MaterialDynamicColors.lIIO(this.colors, (DynamicScheme) obj);
            case 22:
                return MaterialDynamicColors.lOIj(this.colors, (DynamicScheme) obj);
            case 23:
                return MaterialDynamicColors.Ijj(this.colors, (DynamicScheme) obj);
            case 24:
                return MaterialDynamicColors.lIl(this.colors, (DynamicScheme) obj);
            case 25:
                return MaterialDynamicColors.IlIl(this.colors, (DynamicScheme) obj);
            case 26:
                return MaterialDynamicColors.jjI(this.colors, (DynamicScheme) obj);
            case 27:
                return MaterialDynamicColors.lIO(this.colors, (DynamicScheme) obj);
            case 28:
                return MaterialDynamicColors.lIOl(this.colors, (DynamicScheme) obj);
            // Reached for index 29 and for any value outside 0 to 28, including negative ones.
            default:
                return MaterialDynamicColors.IlO(this.colors, (DynamicScheme) obj);
        }
    }

    /**
     * Stores both values without checking them, so an out-of-range index is not rejected but
     * routed to the default branch.
     */
    public DynamicColorFunction(MaterialDynamicColors colors, int caseIndex) {
        this.caseIndex = caseIndex;
        this.colors = colors;
    }
}
