package unnamed

import kotlin.jvm.internal.Intrinsics

// Применяют функцию к элементу последовательности или массива по индексу
fun applyToCharAt(s: CharSequence, i: Int, f: (Char) -> Any?): Any? = f(s[i])
/**
 * An out-of-range i throws before f is called.
 */
fun applyToUByteElement(a: UByteArray, i: Int, f: (UByte) -> Any?): Any? = f(a[i])
fun applyToUIntElement(a: UIntArray, i: Int, f: (UInt) -> Any?): Any? = f(a[i])
fun applyToULongElement(a: ULongArray, i: Int, f: (ULong) -> Any?): Any? = f(a[i])
fun applyToUShortElement(a: UShortArray, i: Int, f: (UShort) -> Any?): Any? = f(a[i])

// Проверяет аргументы на null под переданными именами параметров и возвращает длину;
// функция не вызывается
fun checkedLength(s: CharSequence?, sName: String, l: Function1<*, *>?, lName: String): Int {
    // Throws naming the null parameter, so s!! below cannot fail; l is checked, never called.
    Intrinsics.checkNotNullParameter(s, sName)
    Intrinsics.checkNotNullParameter(l, lName)
    return s!!.length
}

/**
 * E.g. ("[", "x", "]") yields a builder holding "[x]".
 */
fun concatToBuilder(prefix: String, arg: String, suffix: String): StringBuilder =
    StringBuilder(prefix).append(arg).append(suffix)

// Строка вида: tag + j + sep + i
fun buildMixedString(j: Int, i: Int, tag: String, sep: String): String =
    StringBuilder(tag).append(j).append(sep).append(i).toString()
