#!/usr/bin/env bash
# Android glue for the Maven build (run in generate-sources): unpacks each AAR that Maven resolved
# (target/aars.txt) into target/classes, compiles src/main/res with Debian's aapt against the
# libraries' res, writes the app's R and one R per library package with the merged ids, and points
# Robolectric at the resource APK through test_config.properties.
set -euo pipefail
T=target
rm -rf $T/aar $T/gen $T/rtxt $T/generated-sources/r
mkdir -p $T/aar $T/gen $T/rtxt $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=()
while read -r aar || [ -n "$aar" ]; do
    [ -n "$aar" ] || continue
    d=$T/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    case "$aar" in */androidx/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $out
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        cat "$d/R.txt" >> "$T/rtxt/$pkg"
    fi
done < <(tr ':' '\n' < $T/aars.txt)

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" "${assets[@]}" \
    -J $T/gen -F $T/resources.ap_ --output-text-symbols $T/gen
cp -r $T/gen/com $T/generated-sources/r/

# Library code reads its own R class: give it the merged numbers of the symbols it declares.
for f in $T/rtxt/*; do
    pkg=$(basename "$f")
    [ "$pkg" = com.selreno.mlauncher ] && continue
    dir=$T/generated-sources/r/${pkg//.//}
    mkdir -p "$dir"
    awk 'NR == FNR { want[$2 " " $3] = 1; next } ($2 " " $3) in want' "$f" $T/gen/R.txt | sort -u | sort -s -k2,2 |
    awk -v pkg="$pkg" '
        BEGIN { print "package " pkg ";\n\npublic final class R {" }
        $2 != type { if (type != "") print "    }"; type = $2; print "    public static final class " type " {" }
        { value = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", value); print "        public static final " $1 " " $3 " = " value ";" }
        END { if (type != "") print "    }"; print "}" }' > "$dir/R.java"
done

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.selreno.mlauncher
PROPS
