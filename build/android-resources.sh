#!/bin/bash
# Build step run by Maven in generate-sources: unpacks each aar dependency (Maven puts none on a
# class path) into target/classes, or target/test-classes for test-only ones, compiles the
# resources with Debian's aapt into R.java files and a resource package, and writes the
# config from which Robolectric reads that package and the manifest.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
gen="$target/generated-sources/r"
work="$target/aar"
config="$target/test-classes/com/android/tools"
mkdir -p "$gen" "$target/classes" "$config" "$target/tmp"
res_args=()
packages=()

unpack() { # aar, class folder, whether its resources are compiled
    local dir="$work/$(basename "$1" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    [ "$3" = yes ] || return 0
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
}

runtime="$(tr ':' '\n' < "$work/runtime.txt")"
for aar in $runtime; do unpack "$aar" "$target/classes" yes; done
for aar in $(tr ':' '\n' < "$work/test.txt"); do
    grep -qxF "$aar" <<< "$runtime" || unpack "$aar" "$target/test-classes" no
done

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res_args[@]}" \
    -J "$gen" -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.dorrolio.mitofreemusicdownload
PROPS
