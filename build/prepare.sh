#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs and apklibs that Maven copied to
# target/libs, compiles the resources with aapt (R classes and target/resources.ap_ for Robolectric)
# and builds the JNI library libgetParams-jni.so. Argument: the JDK home (for jni.h).
set -euo pipefail
JAVA_HOME_DIR=${1:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
T=target
mkdir -p $T/classes $T/test-classes $T/aar $T/apklib $T/generated-sources/aapt $T/native
res_dirs=() ; pkgs=(com.ixleria.media.ui)
for f in $T/libs/*.aar; do
    n=$(basename "$f" .aar); d=$T/aar/$n
    out=$T/classes; case $n in androidx.test.*) out=$T/test-classes ;; esac
    if [ ! -f "$d/.done" ]; then
        rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qo "$j" -d "$out" -x 'META-INF/*' || [ $? = 11 -o $? = 1 ]; fi
        done
        touch "$d/.done"
    fi
    [ "$out" = "$T/classes" ] || continue
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_dirs+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
for f in $T/libs/*.apklib; do
    n=$(basename "$f" .apklib); d=$T/apklib/$n
    if [ ! -f "$d/.done" ]; then
        rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
        # A private method of this name clashes with a hidden one in android-all's LinearLayout.
        find "$d/src" -name IcsLinearLayout.java -exec sed -i 's/hasDividerBeforeChildAt/icsHasDividerBeforeChildAt/g' {} +
        touch "$d/.done"
    fi
    res_dirs+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
if [ -f src/main/AndroidManifest.xml ]; then
    assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
    extra=$(IFS=:; echo "${pkgs[*]}")
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
        -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res_dirs[@]}" "${assets[@]}" \
        -J $T/generated-sources/aapt --extra-packages "$extra" -F $T/resources.ap_
fi
if [ -d src/main/jni ]; then
    gcc -shared -fPIC -O2 -I"$JAVA_HOME_DIR/include" -I"$JAVA_HOME_DIR/include/linux" \
        -o $T/native/libgetParams-jni.so src/main/jni/*.c
fi
