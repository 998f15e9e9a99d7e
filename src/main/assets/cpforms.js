/*
 * The form pages' side of the bridge to the app. The app fills a page with $.cpfFormValuesAsJSON(json)
 * and $.cpfFormResourcesAsJSON(json), then calls $.cpfPostInit(); it reads the values back with
 * $.cpfFormValuesAsJSON(). The buttons send their commands to the app as call:// URLs.
 */
var $ = {
	fields: function () {
		return document.querySelectorAll('input[id], select[id], textarea[id]');
	},

	/* Sets the values given as {"id":{"value":...}} and returns all values in that form. */
	cpfFormValuesAsJSON: function (json) {
		var id, el, i, fields, values;
		if (json) {
			values = JSON.parse(json);
			for (id in values) {
				el = document.getElementById(id);
				if (el && values[id]) {
					el.value = values[id].value == null ? '' : values[id].value;
				}
			}
		}
		values = {};
		fields = $.fields();
		for (i = 0; i < fields.length; i++) {
			values[fields[i].id] = {value: fields[i].value};
		}
		return JSON.stringify(values);
	},

	/* Shows the signatures and car photos: [{"src":..,"controlId":..,"resourceId":..}]. */
	cpfFormResourcesAsJSON: function (json) {
		var resources = JSON.parse(json), images = document.getElementById('images'), i, r, img, remove;
		images.innerHTML = '';
		for (i = 0; i < resources.length; i++) {
			r = resources[i];
			if (r.controlId == 'images') {
				img = document.createElement('img');
				img.src = r.src;
				remove = document.createElement('button');
				remove.textContent = 'Fjern billede';
				remove.id = r.resourceId;
				remove.onclick = $.removeImage;
				images.appendChild(img);
				images.appendChild(remove);
			} else if (r.src && document.getElementById(r.controlId)) {
				document.getElementById(r.controlId).src = r.src;
			}
		}
	},

	/* Called last, once values and resources are in place; the page needs nothing more. */
	cpfPostInit: function () {
	},

	call: function (command, args) {
		location.href = 'call://' + encodeURIComponent(JSON.stringify({command: command, arguments: args || {}}));
	},

	lookup: function () {
		var nr = document.getElementById('regnr_bil').value || document.getElementById('stelnr_bil').value;
		$.call('call', {arguments: {stelNrOrRegNr: nr}});
	},

	sign: function (controlId) {
		$.call('editsignature', {controlId: controlId});
	},

	/* A photo's remove button: the photo and the button leave the page, the rest are renumbered as the form holds them. */
	removeImage: function () {
		var images = this.parentNode, buttons, i;
		$.call('removeImage', {imageId: this.id});
		images.removeChild(this.previousSibling);
		images.removeChild(this);
		buttons = images.getElementsByTagName('button');
		for (i = 0; i < buttons.length; i++) {
			buttons[i].id = 'carimage' + i;
		}
	},

	clear: function () {
		var i, fields = $.fields();
		for (i = 0; i < fields.length; i++) {
			fields[i].value = '';
		}
		$.call('cancelForm');
	}
};
