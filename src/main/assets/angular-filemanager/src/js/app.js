/* The web file manager: lists the device's storage and sends each file job to the server's routes. */
(function () {
    var config = fileManagerConfig;
    var path = '/';

    document.documentElement.lang = config.defaultLang;

    function byId(id) {
        return document.getElementById(id);
    }

    function join(folder, name) {
        return folder === '/' ? '/' + name : folder + '/' + name;
    }

    function showError(error) {
        byId('error').textContent = error ? (error.message || error) : '';
    }

    /* A reply is {result: [...]} for a listing, else {result: {success, error}}. */
    function reply(response) {
        return response.json().then(function (data) {
            if (!Array.isArray(data.result) && !data.result.success) {
                throw new Error(data.result.error || 'Error');
            }
            return data.result;
        });
    }

    function api(payload) {
        return fetch(config.apiUrl, {
            method: 'POST',
            headers: {'Content-Type': 'application/json'},
            body: JSON.stringify(payload)
        }).then(reply);
    }

    function list(folder) {
        api({action: 'list', path: folder}).then(function (items) {
            path = folder;
            byId('path').textContent = folder;
            var rows = byId('list');
            rows.innerHTML = '';
            items.forEach(function (item) {
                var row = rows.insertRow();
                var box = document.createElement('input');
                box.type = 'checkbox';
                box.value = join(folder, item.name);
                row.insertCell().appendChild(box);
                var link = document.createElement('a');
                link.textContent = item.name;
                if (item.type === 'dir') {
                    link.href = '#';
                    link.onclick = function () {
                        list(box.value);
                        return false;
                    };
                } else {
                    link.href = config.downloadUrl + encodeURIComponent(box.value);
                    link.download = item.name;
                }
                row.insertCell().appendChild(link);
                row.insertCell().textContent = item.type === 'dir' ? '' : item.size;
                row.insertCell().textContent = item.date || '';
            });
            showError();
        }).catch(showError);
    }

    function refresh() {
        list(path);
    }

    function selected() {
        var boxes = document.querySelectorAll('#list input:checked');
        return Array.prototype.map.call(boxes, function (box) {
            return box.value;
        });
    }

    function send(payload) {
        api(payload).then(refresh).catch(showError);
    }

    byId('up').onclick = function () {
        var end = path.lastIndexOf('/');
        list(end > 0 ? path.substring(0, end) : '/');
    };

    byId('createFolder').onclick = function () {
        var name = prompt('Folder name');
        if (name) {
            send({action: 'createFolder', newPath: join(path, name)});
        }
    };

    byId('rename').onclick = function () {
        var items = selected();
        if (items.length !== 1) {
            showError('Select one item');
            return;
        }
        var name = prompt('New name', items[0].substring(items[0].lastIndexOf('/') + 1));
        if (name) {
            send({action: 'rename', item: items[0], newItemPath: join(path, name)});
        }
    };

    function copyOrMove(action, question) {
        var items = selected();
        if (items.length === 0) {
            showError('Select the items first');
            return;
        }
        var target = prompt(question, path);
        if (target) {
            send({action: action, items: items, newPath: target});
        }
    }

    byId('copy').onclick = function () {
        copyOrMove('copy', 'Copy to folder');
    };

    byId('move').onclick = function () {
        copyOrMove('move', 'Move to folder');
    };

    byId('remove').onclick = function () {
        var items = selected();
        if (items.length > 0 && confirm('Delete ' + items.length + ' item(s)?')) {
            send({action: 'remove', items: items});
        }
    };

    byId('upload').onsubmit = function () {
        var files = byId('files').files;
        var form = new FormData();
        form.append('destination', path);
        for (var i = 0; i < files.length; i++) {
            form.append('file-' + i, files[i], files[i].name);
        }
        fetch(config.uploadUrl, {method: 'POST', body: form}).then(reply).then(function () {
            byId('upload').reset();
            refresh();
        }).catch(showError);
        return false;
    };

    refresh();
}());
