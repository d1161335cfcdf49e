#!/usr/bin/env bash
# Unpacks the AAR dependencies and makes R.java with aapt (run by Maven in generate-sources).
# Settings come from the environment: TARGET, AAPT, FRAMEWORK_RES, APP_EXTRA_PACKAGES, AAR_RES_SKIP.
set -euo pipefail
main="$TARGET/aar/main"; test_dir="$TARGET/aar/test"
mkdir -p "$TARGET/classes" "$TARGET/aar/test-classes" "$TARGET/generated-sources/r"

extract() { # extract ZIP DIR [FILES...]
    local zip=$1 dir=$2; shift 2
    mkdir -p "$dir"
    if command -v unzip >/dev/null; then unzip -qo "$zip" "$@" -d "$dir" 2>/dev/null || true
    else (cd "$dir" && jar xf "$zip" "$@" 2>/dev/null || true); fi
}

res_args=(); packages="$APP_EXTRA_PACKAGES"
for aar in "$main"/*.aar; do
    name=$(basename "$aar" .aar); dir="$main/$name"
    extract "$aar" "$dir"
    [ -f "$dir/classes.jar" ] && extract "$dir/classes.jar" "$TARGET/classes"
    if [ -d "$dir/res" ] && [[ ",$AAR_RES_SKIP," != *",$name,"* ]]; then res_args+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages="$packages:$pkg"
    fi
done
for aar in "$test_dir"/*.aar; do
    name=$(basename "$aar" .aar)
    [ -f "$main/$name.aar" ] && continue
    dir="$test_dir/$name"; extract "$aar" "$dir"
    [ -f "$dir/classes.jar" ] && extract "$dir/classes.jar" "$TARGET/aar/test-classes"
done
rm -rf "$TARGET/classes/META-INF"

"$AAPT" package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$FRAMEWORK_RES" -J "$TARGET/generated-sources/r" \
    --extra-packages "$packages" -F "$TARGET/app-resources.ap_"
