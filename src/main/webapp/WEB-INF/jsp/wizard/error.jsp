<html><head><title>Wizard</title></head><body>
<h1>Wizard not found</h1>
<p>This wizard has ended or was never started.</p>
</body></html>
