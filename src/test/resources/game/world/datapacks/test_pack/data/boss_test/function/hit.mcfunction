# Runs as the victim of a test attack.
say hit
