#!/bin/bash
# Makes R.java and the packaged resources (resources.ap_) with aapt, and puts the classes of the
# AARs that the build depends on (easypermissions and its androidx chain, EnhancedListView) into target/classes.
set -e
base="$1"; target="$2"; framework="$3"
mkdir -p "$target/generated-sources/r" "$target/classes" "$target/aar-res"
res=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aars/*.aar; do
	[ -e "$aar" ] || continue
	name=$(basename "$aar" .aar)
	dir="$target/aar-res/$name"
	rm -rf "$dir"; mkdir -p "$dir"
	unzip -q -o "$aar" -d "$dir"
	[ -f "$dir/classes.jar" ] && (cd "$target/classes" && unzip -q -o "$dir/classes.jar")
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		res+=(-S "$dir/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
	fi
done
extra=()
[ ${#packages[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
aapt package -f -m --auto-add-overlay "${extra[@]}" -J "$target/generated-sources/r" \
	-M "$base/src/main/AndroidManifest.xml" "${res[@]}" -I "$framework" -F "$target/resources.ap_"
