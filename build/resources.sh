#!/usr/bin/env bash
# The Android part of the Maven build (generate-sources), run from the project folder:
# unpacks the AARs that dependency:copy-dependencies put in target/aars (classes into
# target/classes, test-only ones into target/test-classes), compiles the app's and the libraries'
# res with Debian's aapt v1 into target/app.ap_, writes the R classes (the app's and one per
# library package) to target/generated-sources/r and Robolectric's test_config.properties.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
R=$T/generated-sources/r
rm -rf $T/aar $T/fill $T/lstar $R
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $R

# Writes a values file of attrs named <prefix>1..<count>, then the given extra lines.
fillers() {
    mkdir -p "$(dirname "$1")"
    {
        echo '<resources>'
        for i in $(seq 1 "$3"); do echo "<attr name=\"$2$i\" format=\"string\"/>"; done
        echo "${4:-}"
        echo '</resources>'
    } > "$1"
}

res_dirs=()
for aar in $T/aars-test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    classes=$T/classes
    [ -f "$T/aars/$name.aar" ] || classes=$T/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 rejects <id name=".."/> and formats on android: attrs inside declare-styleable.
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i \
            -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
            -e 's|<attr format="[^"]*" name="\(android:[^"]*\)"|<attr name="\1"|g' {} +
        res_dirs+=(-S "$dir/res")
    fi
done

# API 29's framework-res lacks android:attr/lStar (API 31), which core uses: a tiny package
# named android gives it its real id.
fillers $T/lstar/res/values/attrs.xml filler 1607 \
    '<attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/>'
echo '<manifest package="android"/>' > $T/lstar/AndroidManifest.xml
aapt package -f -x -M $T/lstar/AndroidManifest.xml -S $T/lstar/res -I $FW -F $T/lstar.apk

# res/values/public.xml pins the attrs that androidx/navigation/common/R.java names; aapt needs
# at least as many attrs as the highest pinned index.
fillers $T/fill/res/values/fill.xml sirio_filler 1200

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -S src/main/res -S $T/fill/res "${res_dirs[@]}" -A src/main/assets \
    -I $FW -I $T/lstar.apk -J $R --output-text-symbols $T -F $T/app.ap_

# Each library reads <its package>.R: written from its R.txt with the final ids from the app's.
for dir in $T/aar/*; do
    [ -s "$dir/R.txt" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ "$pkg" = androidx.navigation.common ] && continue
    mkdir -p "$R/${pkg//.//}"
    awk -v pkg="$pkg" '
        FNR == NR { key = $2 " " $3; sub(/^[^ ]+ [^ ]+ [^ ]+ /, ""); final[key] = $0; next }
        { key = $2 " " $3; if (key in final) { types[$2] = 1; lines[$2] = lines[$2] sprintf("    public static %s %s = %s;\n", $1, $3, final[key]) } }
        END {
            printf "package %s;\n\npublic final class R {\n", pkg
            for (t in types) printf "  public static final class %s {\n%s  }\n", t, lines[t]
            print "}"
        }' $T/R.txt "$dir/R.txt" > "$R/${pkg//.//}/R.java"
done

# The committed androidx/navigation/common/R.java must name the same attr ids as the APK.
grep -o 'int [a-zA-Z]* = [0-9]*;' src/main/java/androidx/navigation/common/R.java | while read -r _ name _ id; do
    printf -v hex '0x%08x' "${id%;}"
    grep -q "^int attr $name $hex\$" $T/R.txt || { echo "attr $name is not $hex in the APK" >&2; exit 1; }
done

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=ch.newphone.sirioclient
EOF
